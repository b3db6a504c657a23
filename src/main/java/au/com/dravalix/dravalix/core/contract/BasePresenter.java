package au.com.dravalix.dravalix.core.contract;

/**
 * T is the view type each contract's Presenter binds, such as
 * BasePresenter<ChangePinContract.View>.
 */
public interface BasePresenter<T> {

    /**
     * Attach presenter to the view
     */
    void attach(T v);
    /**
     * Detach presenter from the view
     */
    void detach();
}
