package com.bralefen.tangram.template

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetServiceE
import org.json.JSONArray
import java.io.File
import java.security.MessageDigest

/**
 * Templates from the template file the service downloads. The file is a JSON array of templates,
 * each named by the item type it draws; it is used only when its md5 is the one asked for. The
 * templates of the last file are kept, so a file with the same md5 is not downloaded again.
 */
class TemplateRepositoryImpl(private val fileService: GetServiceE<String, File>) : TemplateRepository {
    private var cachedMd5: String? = null
    private var cached: Set<Template> = emptySet()

    override fun getTemplates(params: GetTemplateParams, onResult: (Either<Failure, Set<Template>>) -> Unit) {
        if (params.md5.isNotEmpty() && params.md5.equals(cachedMd5, ignoreCase = true)) {
            onResult(Either.Right(cached))
            return
        }
        fileService.get(params.url) { result ->
            onResult(result.fold({ Either.Left(it) }) { file -> read(file, params.md5) })
        }
    }

    private fun read(file: File, md5: String): Either<Failure, Set<Template>> {
        return try {
            val bytes = file.readBytes()
            if (!md5OfBytes(bytes).equals(md5, ignoreCase = true)) {
                return Either.Left(Failure.JsonParseError("template file md5 mismatch"))
            }
            val array = JSONArray(String(bytes, Charsets.UTF_8))
            val templates = (0 until array.length()).map { array.getJSONObject(it) }.map {
                Template(it.getString("name"), it.toString().toByteArray(Charsets.UTF_8))
            }.toSet()
            cachedMd5 = md5
            cached = templates
            Either.Right(templates)
        } catch (e: Exception) {
            Either.Left(Failure.JsonParseError(e.message))
        }
    }

    private fun md5OfBytes(bytes: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
