/*
 * Turns incoming push data into stored Realm rows plus a bus event. The "which" key picks the
 * branch, and any value other than the three handled ones stores and posts nothing. Each branch
 * writes its row inside a transaction and posts only after the commit.
 */
package com.tech.instavote;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tech.instavote.objects.ChatCount;
import com.tech.instavote.objects.NotifyCount;
import com.tech.instavote.utils.FeedBus;
import com.tech.instavote.utils.NotifyBell;
import com.tech.instavote.utils.NotifyMessages;

import java.util.Map;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Receives push messages. A notification or friend request adds a NotifyCount row and rings the
 * bell; a chat message adds a ChatCount row. A new push token is kept in TokenSession.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String which = data.get("which");
        // Realm is set up on every message before any use. The same configuration also becomes the
        // default that Realm.getDefaultInstance returns elsewhere, and it deletes the database
        // rather than migrating it.
        Realm.init(this);
        RealmConfiguration config = new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build();
        Realm.setDefaultConfiguration(config);
        Realm myRealm = Realm.getInstance(config);
        if ("notification".equals(which) || "friend_request".equals(which)) {
            myRealm.beginTransaction();
            NotifyCount count = new NotifyCount();
            // The key is the current row count plus one: with 2 NotifyCount rows stored, the new
            // row gets 3.
            count.setNotifycount_pk(myRealm.where(NotifyCount.class).findAll().size() + 1);
            count.setWhich(which);
            count.setMessage(data.get("message"));
            myRealm.copyToRealmOrUpdate(count);
            myRealm.commitTransaction();
            // Posted after the commit, so listeners that query Realm find the new row.
            FeedBus.getInstance().post(new NotifyBell());
        } else if ("chat".equals(which)) {
            myRealm.beginTransaction();
            ChatCount count = new ChatCount();
            count.setNotifycount_pk(myRealm.where(ChatCount.class).findAll().size() + 1);
            count.setMessage(data.get("message"));
            myRealm.copyToRealmOrUpdate(count);
            myRealm.commitTransaction();
            FeedBus.getInstance().post(new NotifyMessages());
        }
    }

    @Override
    public void onNewToken(String token) {
        new TokenSession(this).setToken(token);
    }
}
