package app.generator

import app.contract.GeneratorContract

/** A theme generation asks for what a generator contract holds. */
typealias GenerationRequest = GeneratorContract
