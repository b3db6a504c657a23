/*
 * Pairs one View callback with one Presenter call and declares no Interactor or listener.
 */
package au.com.dravalix.dravalix.core.contract;

public interface RepaymentScheduleContract {

    interface View {

        void onLoadFragment();

    }

    interface Presenter extends BasePresenter<View> {

        void loadFragments();

    }
}
