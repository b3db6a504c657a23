/*
 * Declares only loadWebView on both the view and the presenter, with no interactor or listener.
 */
package au.com.dravalix.dravalix.core.contract;

public interface EsignContract {

    interface View {
        void loadWebView();
    }

    interface Presenter extends BasePresenter<View> {
        void loadWebView();
    }
}
