package au.com.dravalix.dravalix.core.data

/**
 * A screen that can start a card action ([EmlAction]) handed to it from outside.
 */
interface EmlListener {
    fun onEmlAction(emlAction: EmlAction)
}
