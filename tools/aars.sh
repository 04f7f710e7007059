#!/bin/bash
# 解包 Maven 复制到 target/aars 的 AAR（类放进 target/classes），再用 Debian 的 aapt 生成 R
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/r
mkdir -p $T/classes $T/r
res=""
pkgs=""
for a in $T/aars/*.aar; do
    d=$T/aar/$(basename "$a" .aar)
    mkdir -p "$d"
    unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes; fi
    if [ -d "$d/res" ]; then
        # aapt v1 不认 <id name=...>
        grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
        res="$res -S $d/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/r -F $T/comicshouse.ap_ --extra-packages "${pkgs#:}"
javac -nowarn -d $T/classes $(find $T/r -name R.java)
