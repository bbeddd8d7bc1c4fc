/*
 * Stand-in for the Android support library's Fragment (android.support.v4.app), which no registry
 * here serves. It hands on to the platform's android.app.Fragment, whose mHost, mParentFragment and
 * mView fields the app sets by reflection.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
