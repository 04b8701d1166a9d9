/*
 * Each Banner's id and title are what ProductAdapter passes to TopActivity when the brand is
 * tapped.
 */
package com.hp.lingquanshenqi.bean

/**
 * One page of topics or brands; a brand's products are found by its id as topicid.
 */
data class BannerData(var page: Int, var list: List<Banner>) {
    data class Banner(var id: String, var title: String, var pic: String?, var url: String?)
}
