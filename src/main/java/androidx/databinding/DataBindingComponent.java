package androidx.databinding;

/**
 * The component that the binding classes take. A data binding build generates it from the app's
 * binding adapters; this app declares none, so it is empty.
 */
public interface DataBindingComponent {
}
