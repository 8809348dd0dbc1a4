package unnamed

/** EventBus event: A wallpaper was set and its success flow finished. */
class CompletionEvent
