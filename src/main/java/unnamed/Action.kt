package unnamed

/** An action that a handler carries out. */
interface Action

/** Marker for the typed parameters of an action. */
interface ActionParams

/** What an action runs in. */
interface ActionContext

/** Marker for a classifier (a class or a type parameter). */
interface ClassifierBase
