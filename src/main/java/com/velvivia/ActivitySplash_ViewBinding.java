/*
 * Binds ActivitySplash's logo view to its field, throwing if no view with that id and type exists
 * under the root. unbind clears the field once, and a second call throws because target is already
 * null.
 */
package com.velvivia;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivitySplash_ViewBinding implements Unbinder {
  private ActivitySplash target;

  @UiThread
  public ActivitySplash_ViewBinding(ActivitySplash target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySplash_ViewBinding(ActivitySplash target, View source) {
    this.target = target;

    target.imgTextLogo = Utils.findRequiredViewAsType(source, R.id.imgTextLogo, "field 'imgTextLogo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySplash target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgTextLogo = null;
  }
}
