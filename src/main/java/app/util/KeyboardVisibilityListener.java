/*
 * Infers soft-keyboard show and hide from changes in the height of the window's visible frame and
 * reports them to a KeyboardCallback. A global layout listener on the decor view keeps a baseline
 * height and width. A height drop larger than a quarter of the screen height reports shown, a rise
 * of the same size reports hidden, and either one moves the baseline.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityListener
{
  /**
   * Zero until the first layout, which marks that no baseline has been recorded yet.
   */
  int previousHeight;
  private View decorView;
  private KeyboardCallback listener;
  private int keyboardThreshold;
  private int previousWidth;
  
  public static void attach(Activity activity, KeyboardCallback callback)
  {
    new KeyboardVisibilityListener(activity).setListener(callback);
  }
  
  public KeyboardVisibilityListener(Activity activity)
  {
    // Example: a 2400-pixel-tall screen gives a threshold of 600, so visible height falling from
    // 2200 to 1300 reports shown with 900.
    keyboardThreshold = (activity.getResources().getDisplayMetrics().heightPixels / 4);
    
    decorView = activity.getWindow().getDecorView();
    decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
    {
      public void onGlobalLayout()
      {
        Rect visibleFrame = new Rect();
        
        decorView.getWindowVisibleDisplayFrame(visibleFrame);
        
        int visibleHeight = visibleFrame.height();
        // The first layout, and any after a change of width (a rotation), only records the baseline size.
        if (previousHeight == 0 || visibleFrame.width() != previousWidth)
        {
          previousHeight = visibleHeight;
          previousWidth = visibleFrame.width();
        }
        else if ((previousHeight != visibleHeight) && (visibleFrame.width() == previousWidth))
        {
          // Changes at or below the threshold, such as a 100-pixel bar, are ignored and leave the
          // baseline in place.
          if (previousHeight - visibleHeight > keyboardThreshold) {
            if (listener != null) {
              listener.onKeyboardShown(previousHeight - visibleHeight);
            }
            previousHeight = visibleHeight;
          }
          else if (visibleHeight - previousHeight > keyboardThreshold) {
            if (listener != null) {
              listener.onKeyboardHidden(visibleHeight - previousHeight);
            }
            previousHeight = visibleHeight;
          }
        }
      }
    });
  }
  
  /**
   * Private, so outside code sets the callback only through attach.
   */
  private void setListener(KeyboardCallback callback)
  {
    listener = callback;
  }
  
  public static abstract interface KeyboardCallback
  {
    public abstract void onKeyboardShown(int keyboardHeight);
    
    public abstract void onKeyboardHidden(int keyboardHeight);
  }
}
