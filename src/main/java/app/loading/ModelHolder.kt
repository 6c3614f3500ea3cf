package app.loading

/** A 3D model made from a part's or a structure's model documents, as the loaders pass it on. */
class ModelHolder<M>(val model: M)
