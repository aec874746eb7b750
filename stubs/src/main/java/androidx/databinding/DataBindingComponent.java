/*
 * Stand-in for the AndroidX data-binding runtime (not served by any registry): the type of the
 * object that holds a layout's instance binding adapters.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
