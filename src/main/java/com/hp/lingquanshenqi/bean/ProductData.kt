/*
 * A page from product or topicProduct; ProductAdapter shows price after ¥ and a positive quanPrice
 * as coupon text.
 */
package com.hp.lingquanshenqi.bean

/**
 * One page of products; quanPrice is the coupon's value, 0 when the product has none.
 */
data class ProductData(var page: Int, var list: List<Product>) {
    data class Product(var id: String, var title: String, var pic: String?, var price: Double,
                       var quanPrice: Int)
}
