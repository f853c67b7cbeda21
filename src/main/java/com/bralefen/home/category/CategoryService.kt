package com.bralefen.home.category

import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean

/**
 * The home page's categories as the app keeps them; init() asks the server for them again.
 */
interface CategoryService {
    fun getCategoryBeans2(): List<TitleCategoryBean>
    fun init()
}
