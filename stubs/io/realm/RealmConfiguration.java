// Stand-in for Realm's io.realm.RealmConfiguration. The in-memory stand-in has no file, schema or
// migration, so a configuration carries no settings.
package io.realm;

public class RealmConfiguration {

    private RealmConfiguration() {
    }

    public static class Builder {

        /** No schema is kept, so there is never a migration to need. */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
