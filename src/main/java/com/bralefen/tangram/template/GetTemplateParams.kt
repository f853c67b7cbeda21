package com.bralefen.tangram.template

/**
 * The template file a Tangram page needs: where to download it and its md5.
 */
data class GetTemplateParams(val url: String, val md5: String)
