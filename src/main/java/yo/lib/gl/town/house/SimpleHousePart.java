package yo.lib.gl.town.house;

import yo.lib.gl.stage.landscape.LandscapePart;
import yo.lib.gl.stage.model.YoStageModelDelta;

/**
 * A house of the art at a distance: while attached, its content is the House, whose rooms a
 * subclass adds in doAddRooms(); their windows follow the light.
 */
public class SimpleHousePart extends LandscapePart {
    protected House myHouse;

    public SimpleHousePart(String path, float distance) {
        super(path);
        myDistance = distance;
    }

    @Override
    protected void doAttach() {
        myHouse = new House(getContentContainer());
        doAddRooms();
        myHouse.updateLight(getStageModel().getLight().isDarkForHuman());
    }

    @Override
    protected void doDetach() {
        myHouse.dispose();
    }

    @Override
    protected void doStageModelChange(YoStageModelDelta delta) {
        if (delta.all || delta.light) myHouse.updateLight(getStageModel().getLight().isDarkForHuman());
    }

    protected void doAddRooms() {
    }
}
