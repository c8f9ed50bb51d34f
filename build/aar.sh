#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven puts no AAR on a class path, so this unpacks each AAR
# that target/aars.txt lists: its classes.jar and libs/*.jar go into target/classes, where javac
# and surefire see them. Then Debian's aapt links src/main/res with the AARs' resources into
# target/app.apk, writes the libraries' R classes and tells Robolectric where the apk is.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; GEN=$T/generated-sources/r; CONF=$T/test-classes/com/android/tools
rm -rf "$T/aar" "$GEN"
mkdir -p "$T/aar" "$GEN" "$T/classes" "$CONF"
res=(); pkgs=()
IFS=: read -ra aars < "$T/aars.txt" || true  # the list ends with no newline
for a in "${aars[@]}"; do
    d=$T/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
    done
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        # aapt v1 rejects <id name="x"/>
        find "$d/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets -F "$T/app.apk" \
    -J "$GEN" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# src/main/java/zalvorio/votouy/R.java stays the app's R
rm "$GEN/zalvorio/votouy/R.java"
printf 'android_resource_apk=%s\nandroid_custom_package=zalvorio.votouy\n' "$PWD/$T/app.apk" > "$CONF/test_config.properties"
