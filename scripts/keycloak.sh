#!/usr/bin/env bash
# Starts Keycloak (org.keycloak:keycloak-quarkus-dist from Maven Central) in dev mode on port 8180 with the
# realm "sota" of keycloak/sota-realm.json imported: client sota-client, users admin/admin and operador/operador.
# The server is unpacked under .keycloak/; its own console admin is admin/admin (KC_BOOTSTRAP_ADMIN_*).
set -euo pipefail
cd "$(dirname "$0")/.."
KC_VERSION=${KC_VERSION:-26.7.3}
KC_HOME=.keycloak/keycloak-$KC_VERSION
export JAVA_HOME=${JAVA_HOME:-$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)}
if [ ! -x "$KC_HOME/bin/kc.sh" ]; then
    mvn -q dependency:copy -Dartifact=org.keycloak:keycloak-quarkus-dist:$KC_VERSION:zip -DoutputDirectory=.keycloak
    unzip -q -o .keycloak/keycloak-quarkus-dist-$KC_VERSION.zip -d .keycloak
fi
mkdir -p "$KC_HOME/data/import"
cp keycloak/sota-realm.json "$KC_HOME/data/import/"
export KC_BOOTSTRAP_ADMIN_USERNAME=${KC_BOOTSTRAP_ADMIN_USERNAME:-admin} KC_BOOTSTRAP_ADMIN_PASSWORD=${KC_BOOTSTRAP_ADMIN_PASSWORD:-admin}
exec "$KC_HOME/bin/kc.sh" start-dev --http-port=8180 --import-realm
