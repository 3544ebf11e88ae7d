/*
 * A Gson type token that captures List<RedEnvelopesRecordInfo>, so a JSON array can be parsed into
 * that generic list type.
 */
package com.obtalin.activity;

import com.google.gson.reflect.TypeToken;
import com.obtalin.model.gson.RedEnvelopesRecordInfo;

import java.util.List;

class RedEnvelopesRecordTypeToken
    extends TypeToken<List<RedEnvelopesRecordInfo>> {

    public RedEnvelopesRecordTypeToken() {

    }
}
