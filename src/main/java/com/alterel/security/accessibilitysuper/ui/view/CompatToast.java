package com.alterel.security.accessibilitysuper.ui.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.alterel.security.accessibilitysuper.util.permission.RomPermissionUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Custom toast with any view, shown by hacking the toast window
 * or, on newer API levels, through an {@link OverlayWindow}.
 */
public class CompatToast {
    private static final String TAG = "ExToast";

    private static final int SDK_VERSION = Build.VERSION.SDK_INT;

    /** Save overlay toast window params here **/
    private LayoutParams layoutParams;
    private WindowManager windowManager;
    private OverlayWindow overlay = null;

    private Method showMethod;
    private Method hideMethod;

    private Object toastTN;
    private Toast toast;
    private View view;
    private Context context;

    /** Whether using {@link Toast} or overlay window at present **/
    private boolean useSystemToast = true;

    private int duration = 2;
    private boolean showing = false;

    private int windowFlags = LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_FOCUSABLE
        | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_HARDWARE_ACCELERATED
            | LayoutParams.FLAG_LAYOUT_IN_SCREEN;

    private int height = WindowManager.LayoutParams.WRAP_CONTENT;
    private int width = WindowManager.LayoutParams.WRAP_CONTENT;

    public static final int MODE_CUSTOM = 2;

    public static final int MODE_NORMAL = 0;

    public static final int MODE_STICKY = 4;

    /**
     * @param context to create window
     * @param view to show
     */
    public CompatToast(Context context, View view) {
        this.context = context;
        useSystemToast = true;

        // Above API 24 an overlay window is used instead of the system toast
        if (Build.VERSION.SDK_INT > 24) {
            useSystemToast = false;
        }

        if (useSystemToast) {
            if (toast == null) {
                toast = new Toast(this.context);
                toast.setView(view);
            }
        } else {
            if (overlay == null) {
                overlay = new OverlayWindow(this.context);
            }
        }
        this.view = view;
    }

    public void show() {
        if (!showing) {
            if (useSystemToast) {
                toast.setView(this.view);
                // Runs on every show, so changes to flags and size reach the TN params at the next
                // show.
                hackTnWindow();
                try {
                    if (SDK_VERSION < 25) {
                        showMethod.invoke(toastTN);
                    } else {
                        // On this branch the TN object itself is passed as the IBinder argument.
                        showMethod.invoke(toastTN, toastTN);
                    }
                } catch (InvocationTargetException iE) {
                    iE.printStackTrace();
                } catch (IllegalAccessException iE) {
                    iE.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                overlay.show(this.view);
            }
            // Set even when the reflective call throws, so a later cancel still attempts hide.
            showing = true;
        }
    }

    /**
     * Closes the window associated with this toast.
     *
     */
    public void cancel() {
        if(showing) {
            if(useSystemToast) {
                try {
                    hideMethod.invoke(toastTN);
                } catch (InvocationTargetException iE) {
                    iE.printStackTrace();
                } catch (IllegalAccessException iE) {
                    iE.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                overlay.hide();
            }
            showing = false;
        }
    }
    
    /**
     * Replaces the view to show; a null view is ignored.
     */
    public void setView(View view) {
        if (view != null) {
            this.view = view;
            if (toast != null) {
                toast.setView(view);
            }
        }
    }

    /**
     * Return the view.
     * 
     * @return the toast's view, or the given view when no toast is used.
     */
    public View getView() {
        // This is the toast's view on the system-toast path and the stored view on the overlay
        // path.
        return toast != null ? toast.getView() : this.view;
    }
    
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * set Toast's windows flags
     *
     * @param windowFlags toast windows flags
     */
    public void setWindowFlags(int windowFlags) {
        // The overlay receives the flags immediately. The system-toast params pick them up in
        // hackTnWindow on the next show.
        this.windowFlags = windowFlags;
        if (overlay != null) {
            overlay.setFlags(windowFlags);
        }
    }

    // Hack {@link Toast} to get {@link WindowManager.LayoutParams}
    private void hackTnWindow() {
        try {
            Field tnField = toast.getClass().getDeclaredField("mTN");
            tnField.setAccessible(true);
            toastTN = tnField.get(toast);

            if (SDK_VERSION < 25) {
                showMethod = toastTN.getClass().getMethod("show");
            } else {
                showMethod = toastTN.getClass().getMethod("show", IBinder.class);
            }

            hideMethod = toastTN.getClass().getMethod("hide");

            Field tnParamsField = toastTN.getClass().getDeclaredField("mParams");
            tnParamsField.setAccessible(true);
            // This is the TN's own params object, so the edits below change the window the TN
            // shows. If any reflective step throws, the rest are skipped and the exception is only
            // printed.
            layoutParams = (LayoutParams) tnParamsField.get(toastTN);
            layoutParams.flags = windowFlags;
            if (RomPermissionUtil.isXiaomi()) {
                // The RomPermissionUtil check picks the alert or phone window type on that ROM,
                // instead of the toast or phone type used elsewhere.
                layoutParams.type = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? LayoutParams.TYPE_SYSTEM_ALERT : LayoutParams.TYPE_PHONE;
            } else {
                layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? LayoutParams.TYPE_PHONE : LayoutParams.TYPE_TOAST;
            }
            layoutParams.systemUiVisibility = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 0x1606 : 0x1604;
            layoutParams.format = PixelFormat.TRANSPARENT;
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            layoutParams.height = height;
            layoutParams.width = width;

            Field tnNextViewField = toastTN.getClass().getDeclaredField("mNextView");
            tnNextViewField.setAccessible(true);
            // Hands the toast's current view to the TN as the view to show next.
            tnNextViewField.set(toastTN, toast.getView());

            windowManager = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set window position from {@link android.view.Gravity}
     * 
     * @param gravity Is the parameter used to determine where to put a window on a screen.
     * @param xOffset the offset along the x axis.
     * @param yOffset the offset along the y axis.
     */
    public void setGravity(int gravity, int xOffset, int yOffset) {
        if (toast != null) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        // The overlay receives only the gravity; the x and y offsets apply to the system Toast
        // alone.
        if (overlay != null) {
            overlay.setGravity(gravity);
        }
    }

    /**
     * Sets the window height and width.
     */
    public void setMargin(int height, int width) {
        this.height = height;
        this.width = width;
        if (overlay != null) {
            overlay.setSize(height, width);
        }
    }
    
    public int getGravity() {
        // Returns 0 on the overlay path, because there is no Toast to ask.
        return toast != null ? toast.getGravity() : 0;
    }

    /**
     * @return {@link LayoutParams} of the window
     */
    public LayoutParams getLayoutParams() {
        // Null until the first system-toast show, and always null on the overlay path.
        return layoutParams;
    }
}
