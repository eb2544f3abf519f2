package android.databinding;

/**
 * The app's binding component: every binding adapter of the app is static, so it holds none.
 */
public interface DataBindingComponent {
}
