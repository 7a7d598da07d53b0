package unnamed

/** Payload event of a [ResultListener]. */
class PayloadData

/** Final result event of a [ResultListener]. */
class ResultData
