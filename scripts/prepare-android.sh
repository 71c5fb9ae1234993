#!/usr/bin/env bash
# Build step run by Maven (generate-sources), after the AARs are copied to target/aars:
#  - unpacks each AAR: its classes go to target/classes (androidx.test ones, Robolectric's, to
#    target/test-aar-classes, which surefire adds to the test class path),
#  - merges the AAR manifests' <application> children into a copy of src/main/AndroidManifest.xml,
#  - runs Debian's aapt to make R.java and the resource package,
#  - writes the three keys Robolectric reads from com/android/tools/test_config.properties,
#  - makes the stub server's key store, the trust store for it, and the hosts file that points the
#    API's host names at this machine (tests and the start command only).
set -euo pipefail
target=$1
password=$2
base=$(cd "$target/.." && pwd)
res_out=$target/android
gen=$target/generated-sources/r
mkdir -p "$res_out/aars" "$gen" "$target/classes" "$target/test-aar-classes" "$target/test-classes/com/android/tools"

res_dirs=(-S "$base/src/main/res")
packages=()
app_children=""
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$res_out/aars/$name
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    classes_dir=$target/classes
    case "$name" in androidx.test.*) classes_dir=$target/test-aar-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes_dir"
    done
    case "$name" in androidx.test.*) continue ;; esac
    if [ -d "$dir/res" ]; then
        res_dirs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
    app_children+=$(perl -0777 -ne 'print $1 if /<application\b[^>]*(?<!\/)>(.*?)<\/application>/s' "$dir/AndroidManifest.xml")
done

manifest=$res_out/AndroidManifest.xml
APP_CHILDREN=$app_children perl -0777 -pe 's/\$\{applicationId\}/com.belvivex/g; $c = $ENV{APP_CHILDREN}; $c =~ s/\$\{applicationId\}/com.belvivex/g; s/<\/application>/$c\n    <\/application>/' \
    "$base/src/main/AndroidManifest.xml" > "$manifest"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$manifest" "${res_dirs[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
    --extra-packages "$extra" -F "$res_out/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$res_out/resources.ap_
android_custom_package=com.belvivex
EOF

hosts="api.example api.orderdesk.example oms.example orders-api.example api.oms-service.example portal.example"
echo "127.0.0.1 localhost $hosts" > "$target/stub-hosts"
if [ ! -f "$target/stub-truststore.p12" ]; then
    san=$(printf 'dns:%s,' localhost $hosts)
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api.example" \
        -ext "SAN=${san%,}" -keystore "$target/stub-server.p12" -storetype PKCS12 \
        -storepass "$password" -keypass "$password" -noprompt
    keytool -exportcert -alias stub -keystore "$target/stub-server.p12" -storepass "$password" \
        -file "$target/stub-server.crt"
    keytool -importcert -alias stub -file "$target/stub-server.crt" -keystore "$target/stub-truststore.p12" \
        -storetype PKCS12 -storepass "$password" -noprompt
fi
