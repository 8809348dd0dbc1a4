package unnamed

data class ValueHolder3(
      var value: ExecutionInfo? = null,
)
