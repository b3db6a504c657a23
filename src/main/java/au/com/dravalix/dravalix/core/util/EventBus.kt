package au.com.dravalix.dravalix.core.util

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class EventBus {
    companion object {
        /**
         * Simple object to post around your app to any subscriber
         */
        val publisher: PublishSubject<Any> = PublishSubject.create()

        /**
         * Only posted objects of type T pass the filter, so the cast cannot fail. A PublishSubject
         * delivers only events posted after subscribing.
         */
        inline fun <reified T> subscribe(): Observable<T> = EventBus.publisher
            .filter { it is T }
            .map { it as T }

        /**
         * Pass any event down to event listeners with matching type
         */
        fun post(busMessage: BusMessage) = publisher.onNext(busMessage)
    }
}
