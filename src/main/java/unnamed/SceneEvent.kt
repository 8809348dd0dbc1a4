package unnamed

/** EventBus event: The user went on from the set-success dialog to another scene. */
class SceneEvent
