package androidx.databinding;

/** The component the data-binding runtime names; the app's layouts use no instance binding adapters. */
public interface DataBindingComponent {
}
