/*
 * Turns rotation-vector sensor events into a 4x4 rotation matrix. The matrix is adjusted for the
 * display's rotation, tilted 90 degrees about X and multiplied by an offset captured from the
 * first event, then handed with a roll angle to every listener. Each event reuses the same scratch
 * arrays, so the steps in onSensorChanged must keep their order.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.view.Display;

import androidx.annotation.BinderThread;

public final class OrientationTracker implements SensorEventListener {

    public interface OrientationListener {
        void onOrientation(float[] matrix, float angle);
    }

    private final OrientationListener[] listeners;
    private final Display display;

    private boolean flag;

    private final float[] rotationMatrix = new float[16];
    private final float[] tempMatrix = new float[16];
    private final float[] offsetMatrix = new float[16];
    private final float[] orientation = new float[3];

    public OrientationTracker(Display display, OrientationListener... listeners) {
        this.display = display;
        this.listeners = listeners;
    }

    private float getRoll(float[] rotation) {
        // Remaps into the scratch matrix and returns element 2 of getOrientation, which is the
        // roll in radians.
        SensorManager.remapCoordinateSystem(rotation, 1, 131, tempMatrix);
        SensorManager.getOrientation(tempMatrix, orientation);
        return orientation[2];
    }

    // Remaps the rotation matrix axes to match the display rotation
    private void remapForRotation(float[] rotation, int rotationId) {
        // Rotation 0 leaves the matrix unchanged, 1 to 3 choose axis pairs, and any other value
        // throws.
        if (rotationId == 0) {
            return;
        }

        int axisY;
        int axisX;

        if (rotationId == 1) {
            axisY = 129;
            axisX = 2;
        } else if (rotationId == 2) {
            axisY = 130;
            axisX = 129;
        } else if (rotationId == 3) {
            axisY = 1;
            axisX = 130;
        } else {
            throw new IllegalStateException();
        }

        float[] temp = tempMatrix;
        // remapCoordinateSystem needs separate input and output arrays, so the matrix is first
        // copied to scratch.
        System.arraycopy(rotation, 0, temp, 0, temp.length);
        SensorManager.remapCoordinateSystem(tempMatrix, axisX, axisY, rotation);
    }

    private void applyOffset(float[] rotation) {
        if (!flag) {
            // The offset is derived once, from the first matrix that reaches here, and reused for
            // every later event.
            MatrixUtil2.computeOffset(offsetMatrix, rotation);
            flag = true;
        }
        float[] temp = tempMatrix;
        // The copy keeps the product's inputs apart from its output array.
        System.arraycopy(rotation, 0, temp, 0, temp.length);
        Matrix.multiplyMM(rotation, 0, tempMatrix, 0, offsetMatrix, 0);
    }

    private void notifyListeners(float[] rotation, float roll) {
        OrientationListener[] registered = listeners;
        for (OrientationListener listener : registered) {
            listener.onOrientation(rotation, roll);
        }
    }

    private static void rotateAroundX(float[] rotation) {
        Matrix.rotateM(rotation, 0, 90.0f, 1.0f, 0.0f, 0.0f);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    @BinderThread
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        remapForRotation(rotationMatrix, display.getRotation());
        // Roll is read before the X rotation and the offset are applied.
        float roll = getRoll(rotationMatrix);
        rotateAroundX(rotationMatrix);
        applyOffset(rotationMatrix);
        // Listeners receive the shared array, which the next event overwrites. They must copy it
        // to keep it.
        notifyListeners(rotationMatrix, roll);
    }
}
