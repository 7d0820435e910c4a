#!/usr/bin/env bash
# Run by the build (generate-sources): puts the classes of the AARs in target/aar on the class path
# (target/classes), and compiles the manifest, assets and the AARs' resources with Debian's aapt into
# target/elbebex.ap_ (what Robolectric loads) and R classes in target/generated-sources/aapt.
set -euo pipefail
mkdir -p target/classes target/aar-res target/generated-sources/aapt
res_args=() packages=()
for aar in target/aar/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -qo "$aar" classes.jar -d "target/aar-res/$name" 2>/dev/null || true
  if [ -f "target/aar-res/$name/classes.jar" ]; then
    unzip -qo "target/aar-res/$name/classes.jar" -d target/classes -x 'META-INF/*' 2>/dev/null
  fi
  unzip -qo "$aar" 'res/*' AndroidManifest.xml -d "target/aar-res/$name" 2>/dev/null || true
  if [ -d "target/aar-res/$name/res" ]; then
    # aapt 1 does not know aapt2's <id name="x"/> shorthand.
    grep -rl '<id name=' "target/aar-res/$name/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/g' || true
    res_args+=(-S "target/aar-res/$name/res")
    packages+=("$(grep -o 'package="[^"]*"' "target/aar-res/$name/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
[ -d src/main/res ] && res_args=(-S src/main/res "${res_args[@]}")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -A src/main/assets "${res_args[@]}" ${extra:+--extra-packages "$extra"} \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F target/elbebex.ap_ -J target/generated-sources/aapt
