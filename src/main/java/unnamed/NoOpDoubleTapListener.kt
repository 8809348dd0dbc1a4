/*
 * Implements GestureDetector.OnDoubleTapListener's three callbacks: a confirmed single tap, a
 * double tap and the events inside a double tap.
 */
package unnamed

import android.view.GestureDetector
import android.view.MotionEvent

class NoOpDoubleTapListener : GestureDetector.OnDoubleTapListener {

    override fun onSingleTapConfirmed(e: MotionEvent?): Boolean = TODO(StringDecoder.decode(""))

    override fun onDoubleTap(e: MotionEvent?): Boolean = TODO(StringDecoder.decode(""))

    override fun onDoubleTapEvent(e: MotionEvent?): Boolean = TODO(StringDecoder.decode(""))
}
