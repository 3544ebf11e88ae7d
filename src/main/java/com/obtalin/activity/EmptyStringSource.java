/*
 * Observable source whose subscribe emits no item, error or completion, so subscribers get only
 * onSubscribe.
 */
package com.obtalin.activity;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class EmptyStringSource implements ObservableOnSubscribe<String> {

        @Override
        public void subscribe(ObservableEmitter<String> emitter) {
        }

}
