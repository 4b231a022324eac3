package base;

import miuix.appcompat.app.AppCompatActivity;

/**
 * Base of the vendor-styled screens. The number names the variant of the vendor's merged activity
 * base that a screen was built on; on this host all variants behave alike.
 */
public class BaseActivity extends AppCompatActivity {
    public BaseActivity() {
    }

    public BaseActivity(int variant) {
    }
}
