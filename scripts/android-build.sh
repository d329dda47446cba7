#!/usr/bin/env bash
# Build steps Maven has no plugin for (called by pom.xml from the project folder):
#   resources    unpack each AAR in target/aar: its classes into target/classes (minus R classes),
#                its res/ and package into one aapt run that writes R.java for the app and every
#                library (target/generated-sources/r) and the resource apk Robolectric loads
#   certificate  a self-signed keystore for the local speed-test server, and a trust store for it
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk

resources() {
    local unpacked=$target/aar-unpacked
    rm -rf "$unpacked" "$target/generated-sources/r"
    mkdir -p "$unpacked" "$target/classes" "$target/generated-sources/r"
    local res_args=() packages=()
    for aar in "$target"/aar/*.aar; do
        local dir=$unpacked/$(basename "$aar" .aar)
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] || continue
            unzip -qq -o "$jar" -d "$target/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF'
        done
        local package
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        # aapt 1 does not know the <id name="x"/> short form
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
            res_args+=(-S "$dir/res")
            [ -n "$package" ] && packages+=("$package")
        fi
    done
    # R classes come from aapt below, with the app's ids
    find "$target/classes" -path '*/R.class' -o -path '*/R$*.class' | while read -r f; do
        case "$f" in "$target"/classes/com/zennotec/*) ;; *) rm -f "$f" ;; esac
    done
    local extra
    extra=$(IFS=:; echo "${packages[*]}")
    aapt package -f -m --auto-add-overlay \
        -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
        -I "$framework" -J "$target/generated-sources/r" \
        --extra-packages "$extra" -F "$target/resources.ap_"
}

certificate() {
    local keystore=$target/speedtest.p12 trust=$target/speedtest-trust.p12
    [ -f "$keystore" ] && [ -f "$trust" ] && return 0
    rm -f "$keystore" "$trust" "$target/speedtest.cer"
    mkdir -p "$target"
    keytool -genkeypair -alias speedtest -keyalg RSA -keysize 2048 -validity 3650 \
        -dname CN=127.0.0.1 -ext SAN=ip:127.0.0.1,dns:localhost \
        -keystore "$keystore" -storetype PKCS12 -storepass changeit -keypass changeit
    keytool -exportcert -alias speedtest -keystore "$keystore" -storepass changeit -file "$target/speedtest.cer"
    keytool -importcert -noprompt -alias speedtest -file "$target/speedtest.cer" \
        -keystore "$trust" -storetype PKCS12 -storepass changeit
}

"$1"
