#!/bin/sh
# Run by Maven (exec-maven-plugin, phase generate-sources) right after
# maven-dependency-plugin has copied every AAR dependency to target/aar/.
#  1. unpacks each AAR; its classes.jar (and libs/*.jar) go into target/classes,
#     which is on both the compile and the test class path;
#  2. runs aapt v1 over src/main/res plus every AAR's res/, writing R.java for the app
#     and for every AAR package (same ids) and target/resources.ap_ for Robolectric.
set -eu
cd "$(dirname "$0")"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $FRAMEWORK ]; then
  echo "aapt.sh: needs Debian's aapt and framework-res.apk: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi
rm -rf target/generated-sources/r
mkdir -p target/classes target/generated-sources/r
res="-S src/main/res"
pkgs=""
for aar in target/aar/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d target/classes; fi
  done
  if [ -d "$dir"/res ]; then
    # aapt2-only shorthand <id name="x"/> (lifecycle, savedstate) -> aapt v1 <item type="id" .../>
    find "$dir"/res -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res="$res -S $dir/res"
  fi
  pkg=$(grep -o 'package="[^"]*"' "$dir"/AndroidManifest.xml | head -n 1 | cut -d '"' -f 2)
  pkgs="$pkgs${pkgs:+:}$pkg"
done
# -S order = precedence: the app's res first, then the AARs (alphabetical)
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" \
  -M src/main/AndroidManifest.xml $res -I $FRAMEWORK \
  -J target/generated-sources/r -F target/resources.ap_
