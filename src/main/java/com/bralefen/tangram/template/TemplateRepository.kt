package com.bralefen.tangram.template

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure

/**
 * Gives the templates of a template file.
 */
interface TemplateRepository {
    fun getTemplates(params: GetTemplateParams, onResult: (Either<Failure, Set<Template>>) -> Unit)
}
