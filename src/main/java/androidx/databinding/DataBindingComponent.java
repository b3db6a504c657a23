package androidx.databinding;

/**
 * The component interface that the data-binding compiler normally generates for the app. The
 * checked-in bindings use no instance binding adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
