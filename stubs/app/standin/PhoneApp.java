// Stand-in for the phone: not app code. Robolectric leaves ApplicationInfo.nativeLibraryDir null where a
// phone always gives a directory (SoLoader, started by Fresco, needs it); this sets it, then runs the real App.
package standin;

import cn.brilelix.statecouncil.application.App;

public class PhoneApp extends App {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getFilesDir().getAbsolutePath();
        super.onCreate();
    }
}
