{
  "default": {
    "shared_configs": "shared",
    "base_config": "base.json",
    "brand_configs": "brands/demo/",
    "env": "env/local.json",
    "content_config": "brands/demo/content.json"
  }
}
