/*
 * Shows a moment model's temperature as centered text in a container, with an expand mark in the
 * lower-left corner that can pulse as a hint. While on stage, the indicator listens to the UI
 * scheme, the moment model and the unit-system manager. Each of their changes either reformats the
 * text or recolors it. doInit must run before the indicator is added to the stage, because update
 * and updateColor use the text field and mark it creates. Layout picks a default or a transparent
 * skin and sizes it to the container.
 */
package yo.lib.gl.ui;

import app.core.gl.GlResources;

import rs.lib.gl.ui.Container;

import rs.lib.mp.pixi.DisplayObjectContainer;
import rs.lib.mp.pixi.DisplayObject;
import shared.lib.gl.display.text.FontStyle;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventListener;
import shared.lib.gl.stage.scheme.UiScheme;
import shared.lib.gl.time.Timer;
import shared.lib.signal.DataEvent;
import shared.lib.signal.Signal;
import shared.lib.units.UnitSystemManager;
import rs.lib.pixi.Sprite;
import shared.lib.view.text.TextField;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.location.moment.MomentModelDelta;
import yo.lib.model.weather.WeatherUtil;

public class TemperatureIndicator extends Container {
   public FontStyle fontStyle;
   private DisplayObject myExpandMark;
   private Timer myHighlightTimer;
   private boolean myIsExpandHintVisible;
   private DisplayObjectContainer myTransparentSkin;
   private TextField myTxt;
   /**
    * Reformats only when the delta flags all fields or the weather; other deltas are ignored. The
    * event must be a DataEvent carrying a MomentModelDelta, or the casts throw.
    */
   private EventListener<Event> onMomentModelChange = new EventListener<Event>() {
      public void onEvent(Event event) {
         MomentModelDelta delta = (MomentModelDelta)((DataEvent)event).data;
         if (delta.all || delta.weather) {
            TemperatureIndicator.this.update();
         }

      }
   };
   /**
    * Runs update through the thread controller's post rather than inside the listener call itself;
    * the lambda returns null as its result.
    */
   private EventListener<Event> onUnitSystemChange = new EventListener<Event>() {
      public void onEvent(Event event) {
         TemperatureIndicator.this.getThreadController().post(() -> {
            TemperatureIndicator.this.update();
            return null;
         });
      }
   };
   private EventListener<Event> onSchemeChange = new EventListener<Event>() {
      public void onEvent(Event event) {
         TemperatureIndicator.this.updateColor();
      }
   };
   // Pulses the expand mark's alpha once per highlight period while the hint is visible.
   private EventListener<Event> tickHighlight = new EventListener<Event>() {
      public void onEvent(Event event) {
         if (TemperatureIndicator.this.myIsExpandHintVisible && TemperatureIndicator.this.myExpandMark != null) {
            // The alpha falls linearly from 1 to 0 and back once per period. With period 1500 and
            // time 375: 375 / 1500 = 0.25, minus 0.5 gives -0.25, abs gives 0.25, and doubled the
            // alpha is 0.5. At time 0 the alpha is 1, and at 750 it is 0.
            float phase = Math.abs((float)(TemperatureIndicator.this.myHighlightTimer.getTime() % (long)TemperatureIndicator.this.myHighlightPeriod) / (float)TemperatureIndicator.this.myHighlightPeriod - 0.5F);
            TemperatureIndicator.this.myExpandMark.setAlpha(phase * 2.0F);
         }
      }
   };
   /**
    * Dispatched with null data each time setExpandable actually changes the flag.
    */
   public Signal<Object> onExpandableChange = new Signal<>();
   private boolean myIsExpandable = false;
   private boolean myIsTransparent = false;
   /**
    * Length of one pulse cycle in tickHighlight, measured in the timer's getTime units.
    */
   private int myHighlightPeriod = 1500;
   private MomentModel myMomentModel;

   public TemperatureIndicator(MomentModel momentModel) {
      super(null);
      this.myMomentModel = momentModel;
      this.name = "TemperatureIndicator";
   }

   private void update() {
      String text = WeatherUtil.formatTemperature(this.myMomentModel.weather, false);
      this.myTxt.setText(text);
      this.updateColor();
      // Keeps the mark's visibility in step with the expandable flag. invalidate then requests a
      // new layout for the changed text size.
      DisplayObject expandMark = this.myExpandMark;
      if (expandMark != null) {
         expandMark.setVisible(this.myIsExpandable);
      }

      this.invalidate();
   }

   private void updateColor() {
      UiScheme scheme = this.getStage().getUiScheme();
      int color = scheme.getInt("color");
      float alpha = scheme.getFloat("alpha");
      this.myTxt.setColor(color);
      this.myTxt.setAlpha(alpha);
      // The mark stays white whatever the scheme says; only its alpha follows the scheme, and only
      // while no hint pulse owns the alpha.
      this.myExpandMark.setColor(16777215);
      if (!this.myIsExpandHintVisible) {
         this.myExpandMark.setAlpha(alpha);
      }

   }

   protected void doDispose() {
      super.doDispose();
      // The timer exists only after the first setExpandHintVisible change. Nulling it lets a later
      // change create a fresh one.
      Timer timer = this.myHighlightTimer;
      if (timer != null) {
         timer.dispose();
         this.myHighlightTimer = null;
      }

   }

   protected void doInit() {
      TextField txt = new TextField(this.fontStyle);
      this.addChild(txt);
      this.myTxt = txt;
      this.myExpandMark = new Sprite(GlResources.getInstance().uiAtlas.getTexture("expand-mark"));
      this.myExpandMark.setColor(16777215);
      this.myExpandMark.setVisible(false);
      this.addChild(this.myExpandMark);
   }

   protected void doLayout() {
      if (this.getStage() != null) {
         // The skin is refreshed before positioning so the setSize call below acts on the current
         // skin.
         if (this.myIsInvalidSkin) {
            this.updateSkin();
         }

         // Centers the text, rounded down to whole pixels. For example, width 100 and text width
         // 37 give 50 - 18.5 = 31.5, which floors to 31.
         this.myTxt.setX((float)Math.floor((double)(this.getWidth() / 2.0F - this.myTxt.getWidth() / 2.0F)));
         this.myTxt.setY((float)Math.floor((double)(this.getHeight() / 2.0F - this.myTxt.getHeight() / 2.0F)));
         float scale = this.getStage().getUiScheme().getUiScale();
         // Insets the mark 4 scaled units from the left and bottom. With scale 2 the mark gets x =
         // 8 and y = actualHeight - mark height - 8.
         this.myExpandMark.setX((int)(scale * 4.0F));
         DisplayObject expandMark = this.myExpandMark;
         expandMark.setY((int)(this.actualHeight - rs.lib.gl.util.display.DisplayUtil.getHeight(expandMark) - scale * 4.0F));
         rs.lib.gl.util.display.DisplayUtil.setSize(this.mySkin, this.actualWidth, this.actualHeight);
      }
   }

   protected DisplayObject doPickSkin() {
      DisplayObject skin = this.myDefaultSkin;
      // The transparent flag selects the skin set by setTransparentSkin; otherwise the default
      // skin is used.
      if (this.myIsTransparent) {
         skin = this.myTransparentSkin;
      }

      return skin;
   }

   protected void doStageAdded() {
      super.doStageAdded();
      // Each listener added here is removed in doStageRemoved, so the two lists must stay matched.
      // The update call then shows the current values at once.
      this.getStage().getUiScheme().getOnChange().add(this.onSchemeChange);
      this.myMomentModel.onChange.add(this.onMomentModelChange);
      UnitSystemManager.getInstance().onChange.add(this.onUnitSystemChange);
      this.update();
   }

   protected void doStageRemoved() {
      super.doStageRemoved();
      this.getStage().getUiScheme().getOnChange().remove(this.onSchemeChange);
      this.myMomentModel.onChange.remove(this.onMomentModelChange);
      UnitSystemManager.getInstance().onChange.remove(this.onUnitSystemChange);
   }

   public TextField getTxt() {
      return this.myTxt;
   }

   public boolean isExpandable() {
      return this.myIsExpandable;
   }

   public void setExpandHintVisible(boolean visible) {
      // Repeating the current value does nothing, so the timer is not restarted.
      if (this.myIsExpandHintVisible != visible) {
         this.myIsExpandHintVisible = visible;
         if (this.myHighlightTimer == null) {
            // Created lazily on the first change, ticks every 16 ms, and is reused afterwards.
            Timer timer = new Timer(16L);
            this.myHighlightTimer = timer;
            timer.getOnTick().add(this.tickHighlight);
         }

         if (visible) {
            this.myHighlightTimer.start();
         } else {
            this.myHighlightTimer.stop();
            // The mark's alpha goes back to the scheme's; off stage, doStageAdded sets it.
            if (this.getStage() != null) {
               this.updateColor();
            }
         }
      }
   }

   public void setExpandable(boolean expandable) {
      // The mark's visibility changes immediately, the skin is invalidated for the next layout,
      // and listeners are notified.
      if (this.myIsExpandable != expandable) {
         this.myIsExpandable = expandable;
         DisplayObject expandMark = this.myExpandMark;
         if (expandMark != null) {
            expandMark.setVisible(expandable);
         }

         this.invalidateSkin();
         this.onExpandableChange.dispatch(null);
      }
   }

   public void setTransparent(boolean transparent) {
      if (this.myIsTransparent != transparent) {
         this.myIsTransparent = transparent;
         this.invalidateSkin();
      }
   }

   public void setTransparentSkin(DisplayObjectContainer transparentSkin) {
      // Compares by reference, so passing the same container again does not invalidate the skin.
      if (this.myTransparentSkin != transparentSkin) {
         this.myTransparentSkin = transparentSkin;
         this.invalidateSkin();
      }
   }
}
