package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Infers keyboard show and hide from changes in the visible window frame height.
 */
public class KeyboardVisibilityListener
{
  int previousHeight;
  private View decorView;
  private KeyboardCallback listener;
  private int keyboardThreshold;
  private int previousWidth;
  
  public static void attach(Activity paramActivity, KeyboardCallback paramKeyboardCallbacks)
  {
    // The instance is reachable only through the layout listener on decorView, which is never
    // removed.
    new KeyboardVisibilityListener(paramActivity).setListener(paramKeyboardCallbacks);
  }
  
  public KeyboardVisibilityListener(Activity paramActivity)
  {
    // A height change must exceed a quarter of the screen height to count. For example, a 2400px
    // screen gives a 600px threshold.
    keyboardThreshold = (paramActivity.getResources().getDisplayMetrics().heightPixels / 4);
    
    decorView = paramActivity.getWindow().getDecorView();
    decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
    {
      public void onGlobalLayout()
      {
        Rect localRect = new Rect();
        
        decorView.getWindowVisibleDisplayFrame(localRect);
        
        int i = localRect.height();
        // The first layout, and any after a change of width (a rotation), only records the baseline size.
        if (previousHeight == 0 || localRect.width() != previousWidth)
        {
          previousHeight = i;
          previousWidth = localRect.width();
        }
        else if ((previousHeight != i) && (localRect.width() == previousWidth))
        {
          if (previousHeight - i > keyboardThreshold) {
            if (listener != null) {
              listener.onKeyboardShown(previousHeight - i);
            }
            previousHeight = i;
          }
          else if (i - previousHeight > keyboardThreshold) {
            if (listener != null) {
              listener.onKeyboardHidden(i - previousHeight);
            }
            previousHeight = i;
          }
        }
      }
    });
  }
  
  private void setListener(KeyboardCallback paramKeyboardCallbacks)
  {
    listener = paramKeyboardCallbacks;
  }
  
  public static abstract interface KeyboardCallback
  {
    public abstract void onKeyboardShown(int paramInt);
    
    public abstract void onKeyboardHidden(int paramInt);
  }
}
