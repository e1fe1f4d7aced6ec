package yo.host.ui.landscape.view.state

import android.net.Uri

/** An action for the screen to carry out on the landscape at data. */
class LandscapeCommand(val action: Int, val data: Uri)
