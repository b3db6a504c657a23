/*
 * One no-argument callback, onRefresh, that a holder calls on an implementing class.
 */
package au.com.dravalix.dravalix.core.contract;

public interface HomeFragmentListener {
    public void onRefresh();
}
