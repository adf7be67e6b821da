#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: their classes go to target/classes, their
# resources are compiled with the app's own by aapt into target/resources.ap_ and the library R
# classes. The app's R (com.caltevex.zclm) and androidx.fragment's R are committed, so aapt writes
# neither. Usage: aapt.sh FRAMEWORK_RES_APK
set -euo pipefail
cd "$(dirname "$0")"
out=target
res=(-S src/main/res)
packages=()
mkdir -p "$out/classes" "$out/generated-sources/aapt"
for aar in "$out"/aars/*.aar; do
    dir="$out/aar/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes"
    [ -d "$dir/res" ] || continue
    # aapt 1 does not know the <id name=".."/> shorthand.
    find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ "$package" = androidx.fragment ] || packages+=("$package")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" "${res[@]}" \
    --custom-package androidx.appcompat --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$out/generated-sources/aapt" -F "$out/resources.ap_"
