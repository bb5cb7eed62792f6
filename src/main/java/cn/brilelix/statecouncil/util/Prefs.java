/*
 * AndroidAnnotations shared-preference interface whose generated Prefs_ class exposes fontSize and
 * showPic. fontSize defaults to 2, the ordinal of FontSize.NORMAL, and showPic defaults to true.
 */
package cn.brilelix.statecouncil.util;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface Prefs {
    @DefaultInt(2)
    int fontSize();

    @DefaultBoolean(true)
    boolean showPic();
}
