package unnamed

/**
 * A popup's show/dismiss animator, as the app hands it to [DialogBuilder.Builder.setPopupAnimator].
 * The pop-ups here are shown without animation, so it carries nothing.
 */
open class PopupAnimator
