#!/usr/bin/env bash
# Android part of the Maven build (run by maven-antrun-plugin at generate-sources, from the project root):
# unpacks the AARs Maven copied to target/aar (classes into target/classes, test AARs into target/test-classes),
# builds the sample edition into target/assets (build/sample.py), makes the R classes and target/resources.ap_
# with Debian's aapt, and writes Robolectric's test config.
set -euo pipefail
framework_res="$1"
t=target
rm -rf "$t/aar-x" "$t/test-aar-x" "$t/generated-sources/r" "$t/generated-ids"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/generated-ids/values"

unpack() { # aar folder, class output folder, unpacked AARs' folder
  for aar in "$1"/*/*.aar; do
    [ -e "$aar" ] || continue
    local x="$3/$(basename "$aar" .aar)"
    mkdir -p "$x"
    unzip -qo "$aar" -d "$x"
    [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d "$2"
    for jar in "$x"/libs/*.jar; do [ -e "$jar" ] && unzip -qo "$jar" -d "$2"; done
  done
  return 0
}
unpack "$t/aar" "$t/classes" "$t/aar-x"
unpack "$t/test-aar" "$t/test-classes" "$t/test-aar-x"

# aapt v1 reads neither <id name=".."/> nor a format on an android: attribute in a declare-styleable
find "$t/aar-x" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +

# forward @+id/ references: declare every id of all res folders up front
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' src/main/res "$t"/aar-x/*/res 2>/dev/null | sed 's#@+id/##' | sort -u \
    | sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'
} > "$t/generated-ids/values/ids.xml"

args=()
packages=()
for x in "$t"/aar-x/*; do
  [ -d "$x/res" ] && args+=(-S "$x/res")
  if [ -s "$x/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
rm -rf "$t/assets" && mkdir -p "$t/assets"
[ -d src/main/assets ] && cp -r src/main/assets/. "$t/assets/"
python3 build/sample.py sample "$t/assets"
assets=(-A "$t/assets")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
  -S src/main/res -S "$t/generated-ids" "${args[@]}" "${assets[@]}" --extra-packages "$extra" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.syrivel.android
EOF
