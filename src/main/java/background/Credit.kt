/*
 * Pairs each default drawable with an author name and link, matching them by position in the
 * default list.
 */
package background

import core.App
import repository.ItemDatabase

class Credit(name: String, link: String) {

    private var authorName = name
    private var authorLink = link

    val link
        get() = authorLink

    val name
        get() = authorName

    companion object {
        fun defaultCredits(): HashMap<DrawableRes, Credit> {
            val list = ArrayList<Credit>()

            // The first ePrefixCount defaults, the e-prefixed drawables, all share one credit with
            // an empty link. Later entries follow the u-prefixed drawables in order, so with
            // counts 10 and 17 the eleventh credit belongs to u0.
            for (i in 0 until DrawableRes.ePrefixCount) {
                list.add(Credit("Vera Lind", ""))
            }
            list.add(Credit("Noel Ashby", "https://photos.example/p/101/"))
            list.add(Credit("Owen Pratt", "https://photos.example/p/102/"))
            list.add(Credit("@blue_meadow", "https://photos.example/p/103/"))
            list.add(Credit("Lena Fisk", "https://photos.example/p/104/"))
            list.add(Credit("Karl Mose", "https://photos.example/p/105/"))
            list.add(Credit("Ivy", "https://photos.example/p/106/"))
            list.add(Credit("Ivy", "https://photos.example/p/107/"))
            list.add(Credit("Paolo Verdi", "https://photos.example/p/108/"))
            list.add(Credit("Glen Harte", "https://photos.example/p/109/"))
            list.add(Credit("Ned Quill", "https://photos.example/p/110/"))
            list.add(Credit("Kenji Sato", "https://photos.example/p/111/"))
            list.add(Credit("riverstone", "https://photos.example/p/112/"))
            list.add(Credit("Felix", "https://photos.example/p/113/"))
            list.add(Credit("omid karimi", "https://photos.example/p/114/"))
            list.add(Credit("omid karimi", "https://photos.example/p/115/"))
            list.add(Credit("Jonas Ek", "https://photos.example/p/116/"))
            list.add(Credit("Dale Brook", "https://photos.example/p/117/"))

            // Index i of this list must line up with index i of the credits, and the credit list
            // must be at least as long, or list[i] throws.
            val resList = App.get(ItemDatabase::class.java).backgroundSettings().defaultDrawables()
            val map = HashMap<DrawableRes, Credit>()

            for ((i, res) in resList.withIndex()) {
                // Keys compare by resolved resource id and enabled flag, so a lookup must use an
                // enabled DrawableRes for the same drawable.
                map[res] = list[i]
            }

            return map
        }
    }

}
