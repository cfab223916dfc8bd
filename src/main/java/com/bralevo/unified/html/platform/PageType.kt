/*
 * Names of host pages; the constant names are kept exactly as written, mixed case included.
 */
package com.bralevo.unified.html.platform

enum class PageType {
	lobby,
	deposit,
	deposit_limit,
	balance_transfer,
	transactions,
	withdraw,
	comppoints,
	support,
	responsibleGaming,
	main_promotions, //<-- main promotions page
	bonus_terms
}
