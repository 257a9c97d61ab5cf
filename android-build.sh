#!/usr/bin/env bash
# Run by Maven: unpacks the AARs' classes, links all resources with aapt, and tells Robolectric of them.
set -euo pipefail
shopt -s nullglob
res=(-S src/main/res) packages=()
for aar in target/aar/*/*.aar; do
  dir=target/aar/unpacked/$(basename "$aar" .aar)
  classes=target/classes
  [[ $aar == target/aar/test/* ]] && classes=target/test-classes
  mkdir -p "$dir" "$classes"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do unzip -qo "$jar" -d "$classes"; done
  if [[ -d $dir/res ]]; then
    # aapt 1 does not take <id name="…"/>
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
    res+=(-S "$dir/res")
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/app.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > target/test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/app.apk
android_custom_package=com.zenmebex.android
PROPERTIES
