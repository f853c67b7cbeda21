/*
 * Loads the template set by handing both the params and the callback straight to the repository,
 * so results and failures reach the caller unchanged, on whatever thread the repository calls
 * back.
 */
package com.bralefen.hot.tangram

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.tangram.template.GetTemplateParams
import com.bralefen.tangram.template.Template
import com.bralefen.tangram.template.TemplateRepository

class GetTemplateUseCase(private val templateRepository: TemplateRepository) :
    UseCase<Set<Template>, GetTemplateParams>() {

    override fun run(
        params: GetTemplateParams,
        onResult: (Either<Failure, Set<Template>>) -> Unit
    ) {
        templateRepository.getTemplates(params, onResult)
    }
}
