package androidx.databinding;

/**
 * The component interface that the data-binding build tool generates for an app. The app's
 * layouts bind through no instance binding adapters, so it declares no getters. Binding classes
 * hand it on to ViewDataBinding and to the mapper.
 */
public interface DataBindingComponent {
}
