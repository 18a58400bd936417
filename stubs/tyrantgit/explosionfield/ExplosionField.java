// Stand-in for tyrantgit.explosionfield.ExplosionField (ExplosionField): explode(view) draws a picture
// of the view over the activity's window that swells and fades away; the view itself is left as it is
// (its owner removes it, and a recycled row must stay usable).
package tyrantgit.explosionfield;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

public class ExplosionField {
    private final ViewGroup window;

    private ExplosionField(Activity activity) {
        window = (ViewGroup) activity.getWindow().getDecorView();
    }

    public static ExplosionField attach2Window(Activity activity) {
        return new ExplosionField(activity);
    }

    public void explode(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        final BitmapDrawable piece = new BitmapDrawable(view.getResources(), bitmap);
        int[] at = new int[2], origin = new int[2];
        view.getLocationInWindow(at);
        window.getLocationInWindow(origin);
        final Rect start = new Rect(at[0] - origin[0], at[1] - origin[1],
                at[0] - origin[0] + view.getWidth(), at[1] - origin[1] + view.getHeight());
        piece.setBounds(start);
        window.getOverlay().add(piece);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                float f = (Float) a.getAnimatedValue();
                int dx = (int) (start.width() * f / 4), dy = (int) (start.height() * f / 4);
                piece.setBounds(start.left - dx, start.top - dy, start.right + dx, start.bottom + dy);
                piece.setAlpha((int) (255 * (1 - f)));
                window.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                window.getOverlay().remove(piece);
            }
        });
        animator.start();
    }
}
