package com.velvivia;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmokeTest {
  @Test public void runs() {
    assertEquals("Velvivia", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    new androidx.appcompat.widget.AppCompatTextView(new android.view.ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat));
  }
}
